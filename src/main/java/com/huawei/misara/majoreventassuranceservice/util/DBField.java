/*
 * Runtime-retained field annotation holding one string that reflection can read;
 * InventoryLinkRelation tags three fields with lowercase names.
 */
package com.huawei.misara.majoreventassuranceservice.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface DBField{
    String value();
}
