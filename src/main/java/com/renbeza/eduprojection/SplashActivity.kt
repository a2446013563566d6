package com.renbeza.eduprojection

/**
 * Declared with no body, so it adds nothing of its own.
 */
class SplashActivity
