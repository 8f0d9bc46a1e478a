/*
 * Empty subclass of the core provider; all behaviour is inherited unchanged.
 */
package com.king.pepperpanicsaga;

public class CrossKingAppProvider extends com.king.core.CrossKingAppProvider {
   
}
