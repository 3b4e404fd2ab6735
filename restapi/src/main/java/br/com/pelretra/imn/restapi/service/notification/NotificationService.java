/*
 * Exposes GET /api/notification/alarms, which returns a SseEmitter. The HTTP response stays open
 * as a Server-Sent Events stream, and events are pushed through the emitter after the method has
 * returned.
 */
package br.com.pelretra.imn.restapi.service.notification;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@RestController
@RequestMapping(value = "/api/notification")
public interface NotificationService {
	@GetMapping(value = "/alarms")
	public SseEmitter enableAlarmNotifications();
}
