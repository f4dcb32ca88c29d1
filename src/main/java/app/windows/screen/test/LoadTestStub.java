/*
 * A package-private class with no members.
 */
package app.windows.screen.test;

class LoadTestStub
{ 
}
