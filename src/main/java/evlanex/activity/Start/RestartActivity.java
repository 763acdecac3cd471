/*
 * Adds no code of its own and inherits all its behaviour from StartActivity.
 */
package evlanex.activity.Start;

public class RestartActivity extends StartActivity
{
}
