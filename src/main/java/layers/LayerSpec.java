package layers;

/** A view layer that a LayerController can put into a container. */
public interface LayerSpec {
}
