// Stand-in for the smart-home cloud platform, for tests and manual runs: what a route runs. It
// gets the call (a Request) and returns the reply: a Reply (or any other object), written as
// JSON with Gson, or a Blob, written as it is (a served file).
package cloudstandin;

public interface Handler {

    Object handle(Request request) throws Exception;
}
