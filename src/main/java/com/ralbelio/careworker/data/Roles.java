/*
 * Declares an empty, package-private serializable type with no fields or methods.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

class Roles implements Serializable {
}
