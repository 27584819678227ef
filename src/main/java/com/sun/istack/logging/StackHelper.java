/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.sun.istack.logging;

class StackHelper {}
