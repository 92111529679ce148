/*
 * Stand-in for libsdkcontrol, the drone link behind com.fentarel.android.sdk.net.BasicRequestClient.
 * It talks to the stand-in drone (stubs/java/com/fentarel/standin/StandInDrone.java) with this framing:
 *  - link: UDP to the ip/port given to native_initialize; each datagram is one frame with its
 *    request type in front: [type][frame bytes as the app built them, or as the drone sent them].
 *    Type 0 is the hello of native_setup_connection(2): one byte [0] each way.
 *  - upload (native_sendfile): TCP to the same ip on the given port: u32 BE name length, the
 *    file's base name, u64 BE size, the bytes; the drone answers one byte 0 once it has them all.
 * One reader thread files incoming frames per type; native_recvfrom waits on its type's queue.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define HELLO 0
#define AUTOPILOT 48
#define QUEUE_MAX 64
#define FRAME_MAX 4096
#define TIMEOUT_MS 3000
#define AUTOPILOT_TIMEOUT_MS 1000

struct frame {
	struct frame *next;
	int len;
	unsigned char data[];
};

static struct {
	struct frame *head;
	int count;
} queues[256];

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t arrived;
static int sock = -1;
static pthread_t reader;
static struct sockaddr_in peer;
/* seq + 1 of the last frame this thread sent per type, so a reply goes to the thread that asked */
static __thread int last_seq[256];
static volatile int closing;
static volatile int upload_progress;
static unsigned char *key;
static int key_len;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	pthread_condattr_t attr;
	pthread_condattr_init(&attr);
	pthread_condattr_setclock(&attr, CLOCK_MONOTONIC);
	pthread_cond_init(&arrived, &attr);
	return JNI_VERSION_1_6;
}

/* Caller holds lock. */
static void clear_queues(void) {
	for (int t = 0; t < 256; t++) {
		while (queues[t].head) {
			struct frame *f = queues[t].head;
			queues[t].head = f->next;
			free(f);
		}
		queues[t].count = 0;
	}
}

static void push(int type, const unsigned char *data, int len) {
	struct frame *f = malloc(sizeof *f + len);
	f->next = NULL;
	f->len = len;
	memcpy(f->data, data, len);
	pthread_mutex_lock(&lock);
	struct frame **end = &queues[type].head;
	while (*end)
		end = &(*end)->next;
	*end = f;
	if (++queues[type].count > QUEUE_MAX) {
		struct frame *old = queues[type].head;
		queues[type].head = old->next;
		queues[type].count--;
		free(old);
	}
	pthread_cond_broadcast(&arrived);
	pthread_mutex_unlock(&lock);
}

static void *read_link(void *arg) {
	int fd = (int) (intptr_t) arg;
	unsigned char buf[FRAME_MAX];
	for (;;) {
		ssize_t n = recv(fd, buf, sizeof buf, 0);
		if (n > 0)
			push(buf[0], buf + 1, (int) n - 1);
		else if (closing)
			break; /* shut down by native_finalize */
	}
	return NULL;
}

/* Next frame of a type, the one carrying seq (frame[2]) when seq_plus1 is set; NULL on timeout. */
static struct frame *take(int type, int seq_plus1, int timeout_ms) {
	struct timespec deadline;
	clock_gettime(CLOCK_MONOTONIC, &deadline);
	deadline.tv_sec += timeout_ms / 1000;
	deadline.tv_nsec += (long) (timeout_ms % 1000) * 1000000;
	if (deadline.tv_nsec >= 1000000000) {
		deadline.tv_sec++;
		deadline.tv_nsec -= 1000000000;
	}
	pthread_mutex_lock(&lock);
	for (;;) {
		for (struct frame **p = &queues[type].head; *p; p = &(*p)->next) {
			struct frame *f = *p;
			if (seq_plus1 == 0 || (f->len > 2 && f->data[2] == seq_plus1 - 1)) {
				*p = f->next;
				queues[type].count--;
				pthread_mutex_unlock(&lock);
				return f;
			}
		}
		if (pthread_cond_timedwait(&arrived, &lock, &deadline) == ETIMEDOUT)
			break;
	}
	pthread_mutex_unlock(&lock);
	return NULL;
}

static int send_frame(int type, const unsigned char *data, int len) {
	unsigned char buf[FRAME_MAX];
	if (len + 1 > FRAME_MAX)
		return -1;
	buf[0] = (unsigned char) type;
	if (len > 0)
		memcpy(buf + 1, data, len);
	pthread_mutex_lock(&lock);
	/* MSG_DONTWAIT: the control loop sends every 30 ms and must never block */
	int rc = sock < 0 ? -1 : (send(sock, buf, len + 1, MSG_DONTWAIT) == len + 1 ? 0 : -1);
	pthread_mutex_unlock(&lock);
	return rc;
}

static void close_link(void) {
	pthread_mutex_lock(&lock);
	int fd = sock;
	if (fd >= 0) {
		closing = 1;
		shutdown(fd, SHUT_RDWR);
	}
	pthread_mutex_unlock(&lock);
	if (fd < 0)
		return;
	pthread_join(reader, NULL);
	pthread_mutex_lock(&lock);
	close(fd);
	sock = -1;
	closing = 0;
	clear_queues();
	pthread_cond_broadcast(&arrived);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_fentarel_android_sdk_net_BasicRequestClient_native_1initialize(
		JNIEnv *env, jobject self, jstring ip, jint port) {
	close_link();
	if (ip == NULL)
		return -1;
	const char *host = (*env)->GetStringUTFChars(env, ip, NULL);
	struct sockaddr_in addr;
	memset(&addr, 0, sizeof addr);
	addr.sin_family = AF_INET;
	addr.sin_port = htons((uint16_t) port);
	int ok = inet_pton(AF_INET, host, &addr.sin_addr) == 1;
	(*env)->ReleaseStringUTFChars(env, ip, host);
	if (!ok)
		return -1;
	int fd = socket(AF_INET, SOCK_DGRAM, 0);
	if (fd < 0)
		return -1;
	if (connect(fd, (struct sockaddr *) &addr, sizeof addr) != 0) {
		close(fd);
		return -1;
	}
	pthread_mutex_lock(&lock);
	peer = addr;
	sock = fd;
	clear_queues();
	pthread_mutex_unlock(&lock);
	if (pthread_create(&reader, NULL, read_link, (void *) (intptr_t) fd) != 0) {
		pthread_mutex_lock(&lock);
		sock = -1;
		pthread_mutex_unlock(&lock);
		close(fd);
		return -1;
	}
	return 0;
}

static jint hello(void) {
	for (int i = 0; i < 3; i++) {
		if (send_frame(HELLO, NULL, 0) != 0)
			return -1;
		struct frame *f = take(HELLO, 0, 500);
		if (f) {
			free(f);
			return 0;
		}
	}
	return -1;
}

JNIEXPORT jint JNICALL Java_com_fentarel_android_sdk_net_BasicRequestClient_native_1setup_1connection(
		JNIEnv *env, jobject self) {
	return hello();
}

JNIEXPORT jint JNICALL Java_com_fentarel_android_sdk_net_BasicRequestClient_native_1setup_1connection2(
		JNIEnv *env, jobject self) {
	return hello();
}

JNIEXPORT jint JNICALL Java_com_fentarel_android_sdk_net_BasicRequestClient_native_1sendto(
		JNIEnv *env, jobject self, jbyteArray data, jint type) {
	if (data == NULL || type < 0 || type > 255)
		return -1;
	int len = (*env)->GetArrayLength(env, data);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	if (type != AUTOPILOT && len > 2)
		last_seq[type] = (unsigned char) bytes[2] + 1;
	int rc = send_frame(type, (unsigned char *) bytes, len);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	return rc;
}

JNIEXPORT jbyteArray JNICALL Java_com_fentarel_android_sdk_net_BasicRequestClient_native_1recvfrom(
		JNIEnv *env, jobject self, jint type) {
	if (type < 0 || type > 255)
		return NULL;
	struct frame *f = take(type, last_seq[type], type == AUTOPILOT ? AUTOPILOT_TIMEOUT_MS : TIMEOUT_MS);
	if (f == NULL) {
		/* RequestUtil parses the message as the detail code it hands the caller */
		char text[16];
		snprintf(text, sizeof text, "%d", ETIMEDOUT);
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/net/SocketTimeoutException"), text);
		return NULL;
	}
	jbyteArray out = (*env)->NewByteArray(env, f->len);
	(*env)->SetByteArrayRegion(env, out, 0, f->len, (jbyte *) f->data);
	free(f);
	return out;
}

static int send_all(int fd, const void *buf, size_t len) {
	const char *p = buf;
	while (len > 0) {
		ssize_t n = send(fd, p, len, MSG_NOSIGNAL);
		if (n <= 0)
			return -1;
		p += n;
		len -= (size_t) n;
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_fentarel_android_sdk_net_BasicRequestClient_native_1sendfile(
		JNIEnv *env, jobject self, jstring file, jint port) {
	upload_progress = 0;
	if (file == NULL)
		return -1;
	pthread_mutex_lock(&lock);
	struct sockaddr_in addr = peer;
	int linked = sock >= 0;
	pthread_mutex_unlock(&lock);
	if (!linked)
		return -1;
	addr.sin_port = htons((uint16_t) port);

	const char *path = (*env)->GetStringUTFChars(env, file, NULL);
	int in = open(path, O_RDONLY);
	const char *slash = strrchr(path, '/');
	char name[256];
	snprintf(name, sizeof name, "%s", slash ? slash + 1 : path);
	(*env)->ReleaseStringUTFChars(env, file, path);
	struct stat st;
	if (in < 0 || fstat(in, &st) != 0) {
		if (in >= 0)
			close(in);
		return -1;
	}

	int rc = -1;
	int fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd >= 0 && connect(fd, (struct sockaddr *) &addr, sizeof addr) == 0) {
		uint32_t name_len = htonl((uint32_t) strlen(name));
		uint64_t size = (uint64_t) st.st_size;
		unsigned char size_be[8];
		for (int i = 0; i < 8; i++)
			size_be[i] = (unsigned char) (size >> (56 - 8 * i));
		if (send_all(fd, &name_len, 4) == 0 && send_all(fd, name, strlen(name)) == 0
				&& send_all(fd, size_be, 8) == 0) {
			char buf[65536];
			uint64_t sent = 0;
			ssize_t n;
			while ((n = read(in, buf, sizeof buf)) > 0 && send_all(fd, buf, (size_t) n) == 0) {
				sent += (uint64_t) n;
				/* 100 only once the drone has confirmed */
				upload_progress = (int) (sent * 99 / size);
			}
			unsigned char ack = 1;
			if (sent == size && recv(fd, &ack, 1, MSG_WAITALL) == 1 && ack == 0) {
				upload_progress = 100;
				rc = 0;
			}
		}
	}
	if (fd >= 0)
		close(fd);
	close(in);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_fentarel_android_sdk_net_BasicRequestClient_native_1sendfile_1progress(
		JNIEnv *env, jobject self) {
	return upload_progress;
}

JNIEXPORT jint JNICALL Java_com_fentarel_android_sdk_net_BasicRequestClient_native_1setkey(
		JNIEnv *env, jobject self, jbyteArray data) {
	int len = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
	pthread_mutex_lock(&lock);
	free(key);
	key = malloc(len > 0 ? len : 1);
	key_len = len;
	if (len > 0)
		(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) key);
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_fentarel_android_sdk_net_BasicRequestClient_native_1getkey(
		JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	jbyteArray out = NULL;
	if (key != NULL) {
		out = (*env)->NewByteArray(env, key_len);
		(*env)->SetByteArrayRegion(env, out, 0, key_len, (jbyte *) key);
	}
	pthread_mutex_unlock(&lock);
	return out;
}

JNIEXPORT jboolean JNICALL Java_com_fentarel_android_sdk_net_BasicRequestClient_native_1finalize(
		JNIEnv *env, jobject self) {
	close_link();
	return JNI_TRUE;
}
