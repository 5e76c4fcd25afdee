/*
 * Callback that receives the TaskResult once a task has finished.
 */
package cn.talnovex.service.net;

public interface ITaskFinishListener {
	
	void onTaskFinished(TaskResult result);

}
