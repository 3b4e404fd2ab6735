/*
 * Aspect bean that, for a given join point, gathers a millisecond-precision time of day, the
 * target's simple class name, the method name and the simple type names of the call's arguments.
 */
package br.com.pelretra.imn.core;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class Tracker {

  public void around(JoinPoint joinPoint) {

    printCurrentStep(joinPoint);
  }

  private void printCurrentStep(JoinPoint joinPoint) {

    // A new formatter is made on each call because SimpleDateFormat instances are not thread-safe
    // and must not be shared across threads.
    String timestamp = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
    String className = joinPoint.getTarget().getClass().getSimpleName();
    String methodName = joinPoint.getSignature().getName();

    Object[] args = joinPoint.getArgs();
    List<String> argsTypes = this.convertToTypes(args);
  }

  private List<String> convertToTypes(Object[] args) {

    List<String> argsTypes = new ArrayList<>();
    // Produces one entry per argument in the same order. A null argument adds a null entry rather
    // than being skipped, so each position still matches the argument array.
    for (Object arg : args) {
      if (arg != null) {
        argsTypes.add(arg.getClass().getSimpleName());
      } else {
        argsTypes.add(null);
      }
    }

    return argsTypes;
  }
}
