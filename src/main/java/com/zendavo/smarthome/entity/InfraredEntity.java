/*
 * Declares a class with no fields, methods or state of its own.
 */
package com.zendavo.smarthome.entity;

public class InfraredEntity {
}
