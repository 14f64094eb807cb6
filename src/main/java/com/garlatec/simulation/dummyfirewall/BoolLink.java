/*
 * Boolean values as nodes of a linked chain: each new node starts linked to itself, while the
 * static block joins TRUE_LINK and FALSE_LINK into a two-node cycle.
 */
package com.garlatec.simulation.dummyfirewall;

public class BoolLink 
{
	public static final BoolLink TRUE  = new BoolLink(true);
	public static final BoolLink FALSE = new BoolLink(false);

    public static BoolLink TRUE_LINK = new BoolLink(true);
    public static BoolLink FALSE_LINK = new BoolLink(false);

    final boolean value;
    BoolLink next;

    static 
	{
        TRUE_LINK.setNext(FALSE_LINK);
        FALSE_LINK.setNext(TRUE_LINK);
    }

    public BoolLink(boolean value) 
	{
        this.value = value;
        // The self-link keeps getNext non-null before setNext is called.
        this.next = this;
    }

    public boolean getValue() 
	{
        return this.value;
    }

    public BoolLink getNext() 
	{
        return this.next;
    }

    public void setNext(BoolLink next) 
	{
        this.next = next;
    }
}
