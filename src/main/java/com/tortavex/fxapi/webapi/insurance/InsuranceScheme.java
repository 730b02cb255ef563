/*
 * Declares an empty class with no fields and no methods.
 */
package com.tortavex.fxapi.webapi.insurance;

public class InsuranceScheme {

}
