/*
 * Abstract base for writer pages. Each subclass reports its page type, copies itself, and builds,
 * reads back and releases its own native page structure.
 */
package belvira.document.writer;

import zenvitec.DOCWRTPAGE;

public abstract class DocumentWriterPage {
	public abstract DocumentWriterPageType getType();

    public abstract DocumentWriterPage clone();

    abstract Object toUnmanagedObj();
	abstract DOCWRTPAGE getUnmanagedPage(Object pageObj);
	abstract void fromUnmanagedObj(Object pPage);
	abstract void freeUnmanagedObj(Object pPage);

	void fillUnmanaged(DOCWRTPAGE options, long uStructSize)
	{
		options.setUFlags(0L);
		options.setUStructSize(uStructSize);
	}

	 /**
	  * There is no base-class state to copy, so the clone calls in subclasses reach an empty body.
	  */
	 void copyGeneralTo(DocumentWriterPage options){

    }

    protected DocumentWriterPage(){
    }
}
