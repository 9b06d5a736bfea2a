/*
 * Stand-in for libt2u, the native P2P port-tunnel library behind the JNI binding com.talvevex.T2u
 * (System.loadLibrary("t2u")). The real library maps a local port to a port on a remote device
 * (named by its subname) through a P2P server. This stand-in opens no tunnel and no socket: it
 * keeps the service state set by Init/Exit and the port table that AddPort, AddPortEx, DelPort,
 * PortStatus and Query describe.
 *
 *   Init(server, port, password)          service up (Status() = 1) until Exit (Status() = 0)
 *   AddPort(subname, port, devport)       maps local port -> devport on the device (its own
 *                                         address, 127.0.0.1); returns port, or -1 when the
 *                                         service is down, port is 0 or taken, or the table is full
 *   AddPortEx(subname, ip, port, devport) the same, to ip:devport behind the device
 *   DelPort(port)                         drops the mapping
 *   PortStatus(port)                      1 mapped, -1 not mapped
 *   Query(subname)                        how many ports map to that device, -1 when the service
 *                                         is down
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define MAX_PORTS 64
#define NAME_LEN 128
#define IP_LEN 64

struct mapping {
    int used;
    jchar port;
    jchar devport;
    char subname[NAME_LEN];
    char ip[IP_LEN];
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int running;
static char server[NAME_LEN];
static jchar server_port;
static char password[NAME_LEN];
static struct mapping table[MAX_PORTS];

static void copy_string(JNIEnv *env, jstring from, char *to, size_t size)
{
    to[0] = '\0';
    if (from != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, from, NULL);
        if (chars != NULL) {
            strncpy(to, chars, size - 1);
            to[size - 1] = '\0';
            (*env)->ReleaseStringUTFChars(env, from, chars);
        }
    }
}

static struct mapping *find(jchar port)
{
    int i;
    for (i = 0; i < MAX_PORTS; i++)
        if (table[i].used && table[i].port == port)
            return &table[i];
    return NULL;
}

static jint add(JNIEnv *env, jstring subname, const char *ip, jchar port, jchar devport)
{
    jint result = -1;
    int i;
    pthread_mutex_lock(&lock);
    if (running && port != 0 && find(port) == NULL) {
        for (i = 0; i < MAX_PORTS; i++) {
            if (!table[i].used) {
                table[i].used = 1;
                table[i].port = port;
                table[i].devport = devport;
                copy_string(env, subname, table[i].subname, NAME_LEN);
                strncpy(table[i].ip, ip, IP_LEN - 1);
                table[i].ip[IP_LEN - 1] = '\0';
                result = port;
                break;
            }
        }
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT void JNICALL Java_com_talvevex_T2u_Init(JNIEnv *env, jclass cls, jstring subname,
                                                  jchar portnum, jstring pass)
{
    pthread_mutex_lock(&lock);
    copy_string(env, subname, server, NAME_LEN);
    copy_string(env, pass, password, NAME_LEN);
    server_port = portnum;
    running = 1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_talvevex_T2u_Exit(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    memset(table, 0, sizeof(table));
    running = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_talvevex_T2u_AddPort(JNIEnv *env, jclass cls, jstring subname,
                                                     jchar portnum, jchar devport)
{
    return add(env, subname, "127.0.0.1", portnum, devport);
}

JNIEXPORT jint JNICALL Java_com_talvevex_T2u_AddPortEx(JNIEnv *env, jclass cls, jstring subname,
                                                       jstring targetIP, jchar portnum,
                                                       jchar devport)
{
    char ip[IP_LEN];
    copy_string(env, targetIP, ip, IP_LEN);
    return add(env, subname, ip, portnum, devport);
}

JNIEXPORT void JNICALL Java_com_talvevex_T2u_DelPort(JNIEnv *env, jclass cls, jchar portnum)
{
    struct mapping *m;
    pthread_mutex_lock(&lock);
    m = find(portnum);
    if (m != NULL)
        memset(m, 0, sizeof(*m));
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_talvevex_T2u_PortStatus(JNIEnv *env, jclass cls, jchar portnum)
{
    jint result;
    pthread_mutex_lock(&lock);
    result = find(portnum) != NULL ? 1 : -1;
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jint JNICALL Java_com_talvevex_T2u_Status(JNIEnv *env, jclass cls)
{
    jint result;
    pthread_mutex_lock(&lock);
    result = running;
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jint JNICALL Java_com_talvevex_T2u_Query(JNIEnv *env, jclass cls, jstring subname)
{
    char name[NAME_LEN];
    jint result = -1;
    int i;
    copy_string(env, subname, name, NAME_LEN);
    pthread_mutex_lock(&lock);
    if (running) {
        result = 0;
        for (i = 0; i < MAX_PORTS; i++)
            if (table[i].used && strcmp(table[i].subname, name) == 0)
                result++;
    }
    pthread_mutex_unlock(&lock);
    return result;
}
