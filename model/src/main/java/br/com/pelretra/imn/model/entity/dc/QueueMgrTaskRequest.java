/*
 * Request for a queue manager task of a given type over a list of OLT ids, stamped with the time
 * the object was created. The constructors chain, each one setting what the shorter one leaves
 * out.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.QueueMgrTaskType;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class QueueMgrTaskRequest {

	private List<Integer> oltIds;
	
	private QueueMgrTaskType taskType;
	
	private Calendar requestDate = Calendar.getInstance();

	public QueueMgrTaskRequest() {}
	
	public QueueMgrTaskRequest(QueueMgrTaskType taskType) {
		this();
		this.taskType = taskType;
	}
	
	public QueueMgrTaskRequest(QueueMgrTaskType taskType, List<Integer> oltIds) {
		this(taskType);
		this.oltIds = oltIds;
	}

	public QueueMgrTaskType getTaskType() {
		return taskType;
	}

	public void setTaskType(QueueMgrTaskType taskType) {
		this.taskType = taskType;
	}

	/**
	 * The no-arg and one-arg constructors leave oltIds null, and wrapping null throws
	 * NullPointerException, so the ids must be set before they are read.
	 */
	public List<Integer> getOltIds() {
		return Collections.unmodifiableList(this.oltIds);
	}

	public void setOltIds(List<Integer> oltIds) {
		this.oltIds = oltIds;
	}

	public Calendar getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(Calendar requestDate) {
		this.requestDate = requestDate;
	}

	@Override
	public String toString() {
		return "QueueMgrTaskRequest [oltIds=" + oltIds + ", taskType=" + taskType
				+ ", requestDate=" + requestDate.getTime() + "]";
	}
}
