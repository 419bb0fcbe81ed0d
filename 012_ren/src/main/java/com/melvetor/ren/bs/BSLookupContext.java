package com.melvetor.ren.bs;

/**
 * Context shared by the business service lookups (held by BSLookupUtil).
 */
public class BSLookupContext {
}
