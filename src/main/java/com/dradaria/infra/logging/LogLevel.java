/*
 * Severity levels for Logger's filtering; a new level belongs at its severity position.
 */
package com.dradaria.infra.logging;

// Logger compares ordinals, so the order runs from least to most severe.
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
