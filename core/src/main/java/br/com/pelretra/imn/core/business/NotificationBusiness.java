package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.model.entity.AlarmHistory;
import br.com.pelretra.imn.restapi.vm.AlarmVm;

import java.util.Calendar;
import java.util.List;

import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

public class NotificationBusiness {

	private final AlarmHistoryBusiness alarmHistoryBusiness;

	/**
	 * Shared by every caller of this instance, so a notification to one client also marks those
	 * alarms as sent for all later clients.
	 */
	private Calendar lastAlarmNotifiedDateTime;

	public NotificationBusiness(AlarmHistoryBusiness alarmHistoryBusiness) {
		this.alarmHistoryBusiness = alarmHistoryBusiness;
	}

	/**
	 * A client can call this method in order to receive, as server events, the
	 * recent alarms that were not notified yet.
	 * 
	 * @return a new {@link SseEmitter} instance to handle with the server
	 *         asynchronous events; an error completes it with that error
	 */
	public SseEmitter enableAlarmNotifications() {
		// The sending and the pauses run on a thread of their own, so the emitter is returned at
		// once and the caller's thread is not held; its timeout outlasts both pauses.
		SseEmitter notifier = new SseEmitter(3 * 60000L);

		Thread sender = new Thread(() -> {
		try {
			List<AlarmHistory> alarms = this.alarmHistoryBusiness.getRecentAlarmHistory();

			if (!alarms.isEmpty()) {
				Calendar mostRecentDateTime = null;

				synchronized (this) {
				for (AlarmHistory alarm : alarms) {
					Calendar dateTime = alarm.getDateTime();

					// Only alarms newer than the last notified time are sent; the first call sends
					// every recent alarm.
					if (lastAlarmNotifiedDateTime == null || dateTime.after(lastAlarmNotifiedDateTime)) {

						if (mostRecentDateTime == null || dateTime.after(mostRecentDateTime)) {
							mostRecentDateTime = dateTime;
						}

						notifier.send(new AlarmVm(alarm));
					}
				}

				if (mostRecentDateTime != null) {
					lastAlarmNotifiedDateTime = mostRecentDateTime;
				}
				}

				// pause after an alarm was notified
				if (mostRecentDateTime != null) {
					Thread.sleep(60000);
				}
			}

			Thread.sleep(60000);

		} catch (Exception e) {
			notifier.completeWithError(e);
			return;
		}

		notifier.complete();
		});
		// The daemon thread lets the JVM exit without waiting for the pauses.
		sender.setDaemon(true);
		sender.start();

		return notifier;
	}
}
