package com.renbeza.eduprojection.ai.utils;

/**
 * Final and memberless, so it holds no state and cannot be subclassed.
 */
public final class DataProtocol$$ExternalSyntheticBackport0 {
}
