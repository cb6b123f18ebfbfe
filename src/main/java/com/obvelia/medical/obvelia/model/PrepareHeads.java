/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.obvelia.medical.obvelia.model;

public class PrepareHeads {
}
