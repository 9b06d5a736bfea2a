// Stand-in for the smart-home cloud platform, for tests and manual runs: a stored file (an
// uploaded picture, ...) with its content type. A handler that returns one sends its bytes as
// they are; every stored file is also served by GET on its path under the platform's address.
package cloudstandin;

public class Blob {

    public final String contentType;
    public final byte[] bytes;

    public Blob(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
