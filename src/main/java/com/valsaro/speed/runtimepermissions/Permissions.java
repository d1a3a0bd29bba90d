/*
 * Three possible outcomes of a permission check: granted, denied or not found.
 */
package com.valsaro.speed.runtimepermissions;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
