/*
 * Empty package-private class with no fields, methods or behaviour.
 */
package jaltaNo;

class MBkOrderService$a {}
