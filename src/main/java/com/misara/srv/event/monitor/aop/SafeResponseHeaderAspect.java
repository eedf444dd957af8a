package com.misara.srv.event.monitor.aop;

import com.huawei.bsp.roa.common.HttpContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class SafeResponseHeaderAspect {
    /**
     * build safe response header of impl layer, to prevent security problems.
     *
     * @param joinPoint the join point of a method to intercept
     */
    @Before("execution(* com.huawei.cloudsop.majoreventassuranceservice.impl..*.*(..))")
    public void buildSafeResponse(JoinPoint joinPoint) {
        final Object[] argArr = joinPoint.getArgs();

        HttpContext context = null;
        for (Object arg : argArr) {
            if (arg instanceof HttpContext) {
                context = (HttpContext) arg;
                break;
            }
        }
        if (context == null) {
            return;
        }

        context.setResponseHeader("Content-Type", "application/json;charset=UTF-8");
    }
}
