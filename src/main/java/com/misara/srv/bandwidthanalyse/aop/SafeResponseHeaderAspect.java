/*
 * Before each method matched by the pointcut runs, finds the first HttpContext among its arguments
 * and sets a JSON content type and a cross-domain policy header on that context's response.
 */
package com.misara.srv.bandwidthanalyse.aop;

import com.huawei.bsp.roa.common.HttpContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

/**
 * 安全处理切面
 *
 */
@Aspect
public class SafeResponseHeaderAspect
{
    @Before("execution(* com.huawei.clouddragon.bandwidthoptimaservice.impl..*.*(..))")
    public void buildSafeResponse(JoinPoint joinPoint)
    {
        Object[] argArr = joinPoint.getArgs();
        HttpContext context = null;
        for(Object arg : argArr)
        {
            if(arg instanceof HttpContext)
            {
                context = (HttpContext)arg;
                break;
            }
        }

        // Methods without an HttpContext argument run untouched, and only the first context found
        // gets the headers.
        if(context == null)
        {
            return;
        }

        context.setResponseHeader("Content-Type","application/json;charset=UTF-8");
        context.setResponseHeader("X-Permitted-Cross-Domain-Policies","master-only");
    }
}
