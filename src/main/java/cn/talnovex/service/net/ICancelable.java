/*
 * Lets a caller cancel a task and check whether it was cancelled.
 */
package cn.talnovex.service.net;

public interface ICancelable {
	
	boolean cancel(boolean mayInterruptIfRunning);
	
	boolean isCancelled();

}
