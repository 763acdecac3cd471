/*
 * Empty class that declares the DigestProvider interface and adds no members.
 */
package app.crypto.sha1;

import app.crypto.sha1.DigestProvider;

public class Sha1DigestProvider implements DigestProvider {
}
