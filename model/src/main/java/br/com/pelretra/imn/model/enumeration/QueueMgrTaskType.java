/*
 * Three queue manager task kinds as plain constants with no fields.
 */
package br.com.pelretra.imn.model.enumeration;

public enum QueueMgrTaskType { CpuMemoryAndAlarmHistorySynchronizeAll, DeviceSynchronizeOlt, DeviceSynchronizeAll }
