package request;

import resource.DataResource;

/**
 * Writes the data of a resource to a file.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface ResourceEncoder<T> extends FileEncoder<DataResource<T>> {
  /**
   * Lets the encode mode depend on the options of each call.
   */
  EncodeMode getEncoder(Options options);
}
