/*
 * Empty deprecated class with no members.
 */
package com.renbeza.eduprojection.ai;

@Deprecated
class Temp {
}
