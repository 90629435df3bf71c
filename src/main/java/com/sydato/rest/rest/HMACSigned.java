package com.sydato.rest.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an API call whose request body is signed: GBInterceptor adds the GB-PAYLOAD-SIGN hash and
 * the GB-SDID header when the signer produces a hash. Only takes effect together with GBAPI or
 * GBAuthAPI.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HMACSigned {

}
