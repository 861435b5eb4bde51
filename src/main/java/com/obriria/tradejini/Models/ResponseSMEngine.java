/*
 * Empty class with no fields or methods.
 */
package com.obriria.tradejini.Models;

public class ResponseSMEngine {
}
