package com.melvetor.ren.bs.bci.protocol;

/**
 * A Dummy class that should be extended by the one that actually implements
 * a particulare connection. TCPIP, Serial, etc...
 * 
 *
 */
public abstract class AbstractBciConnectionImpl implements BciConnection
{

}
