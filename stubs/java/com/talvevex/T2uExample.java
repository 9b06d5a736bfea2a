// Example for the stand-in libt2u (stubs/native/t2u.c): loads it through com.talvevex.T2u and
// maps, checks and drops one port. Run with -Djava.library.path=<dir holding libt2u.so>.
package com.talvevex;

public class T2uExample {

    public static void main(String[] args) {
        T2u.Init("p2p.server.example", (char) 8000, "secret");
        System.out.println("Status " + T2u.Status());
        System.out.println("AddPort " + T2u.AddPort("device-1", (char) 10080, (char) 80));
        System.out.println("PortStatus " + T2u.PortStatus((char) 10080));
        System.out.println("Query " + T2u.Query("device-1"));
        T2u.DelPort((char) 10080);
        System.out.println("PortStatus " + T2u.PortStatus((char) 10080));
        T2u.Exit();
        System.out.println("Status " + T2u.Status());
    }
}
