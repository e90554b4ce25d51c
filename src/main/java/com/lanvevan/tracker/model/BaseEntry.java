package com.lanvevan.tracker.model;

import java.io.Serializable;

/**
 * Base of the serializable reply models. It declares no fields, so subclasses name errorcode and
 * record themselves.
 */
public class BaseEntry implements Serializable {
}
