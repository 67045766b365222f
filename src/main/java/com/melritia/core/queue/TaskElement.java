/*
 * A queue task with a task time that takes updates from another task element.
 */
package com.melritia.core.queue;

import java.util.Date;

public interface TaskElement {
	void updateTask(TaskElement taskElement);

	Date getTaskTime();
}
