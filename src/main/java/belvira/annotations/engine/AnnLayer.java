/*
 * A layer holds its objects and a collection of sub-layers built with this layer as their parent,
 * so each layer added through getLayers takes this layer as its parent.
 */
package belvira.annotations.engine;

/**
 * A named group of objects with its sub-layers; a hidden layer hides its objects.
 */
public class AnnLayer
{
	private String name = "";
	private String layerId = "";
	private boolean visible = true;
	private AnnLayer parent;
	private final AnnObjectCollection children = new AnnObjectCollection();
	/**
	 * Passing this here is what makes AnnLayerCollection.add set this layer as the parent of each
	 * sub-layer.
	 */
	private final AnnLayerCollection layers = new AnnLayerCollection(this);

	public String getName()
	{
		return this.name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	public String getLayerId()
	{
		return this.layerId;
	}

	public void setLayerId(String value)
	{
		this.layerId = value;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public void setVisible(boolean value)
	{
		this.visible = value;
	}

	public AnnLayer getParent()
	{
		return this.parent;
	}

	/**
	 * Package-private: outside the package the parent changes only through AnnLayerCollection.add.
	 */
	void setParent(AnnLayer value)
	{
		this.parent = value;
	}

	public AnnObjectCollection getChildren()
	{
		return this.children;
	}

	public AnnLayerCollection getLayers()
	{
		return this.layers;
	}
}
