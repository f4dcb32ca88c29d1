/*
 * Integer result codes returned by job execute methods, plus a status getter.
 */
package app.clinical;

public interface JobStatus
{
  int SUCCESS = 0;
  int FAILURE = 1;
  int RETRY = 2;

  int getStatus();
}
