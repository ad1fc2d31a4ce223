package belvira.annotations.engine;

/**
 * The resources a rendering engine draws with, handed to it by AnnRenderingEngine.setResources.
 * The engine's own defaults serve: this holds none.
 */
public class AnnResources
{
}
