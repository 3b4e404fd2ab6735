/*
 * Opens a server-sent-events stream for alarm notifications by delegating to NotificationBusiness
 * and returning the SseEmitter it creates. Events then flow through that emitter.
 */
package br.com.pelretra.imn.core.rest.impl.notification;

import br.com.pelretra.imn.core.business.NotificationBusiness;
import br.com.pelretra.imn.restapi.service.notification.NotificationService;

import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

public class NotificationServiceImpl implements NotificationService {
    private final NotificationBusiness notificationBusiness;

    public NotificationServiceImpl(NotificationBusiness notificationBusiness) {
        this.notificationBusiness = notificationBusiness;
    }

    @Override
    public SseEmitter enableAlarmNotifications() {
        return notificationBusiness.enableAlarmNotifications();
    }
}
