/*
 * Native pixel work of the eraser (EraserActivity) and the feather screen (FeatherActivity).
 * Pixels are ARGB ints, row by row. A pixel is opaque when its alpha is not 0, transparent when
 * it is 0. Neighbours outside the image are not counted.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define ALPHA(c) (((unsigned int) (c) >> 24) & 0xFF)
#define RED(c) (((c) >> 16) & 0xFF)
#define GREEN(c) (((c) >> 8) & 0xFF)
#define BLUE(c) ((c) & 0xFF)

/*
 * The 4-connected region around seed whose R, G and B each differ from the seed pixel's by at
 * most threshold becomes transparent (0).
 */
JNIEXPORT void JNICALL Java_com_ixdator_android_eraser_EraserActivity_nativeFloodFill(JNIEnv *env, jobject thiz,
		jintArray pixelArray, jint width, jint height, jint seedPoint, jint threshold)
{
	int count = width * height;
	if ((count <= 0) || (seedPoint < 0) || (seedPoint >= count))
		return;

	jint *pixels = (*env)->GetIntArrayElements(env, pixelArray, NULL);
	unsigned char *visited = calloc(count, 1);
	int *stack = malloc(sizeof(int) * count);
	int top = 0;

	jint seed = pixels[seedPoint];
	stack[top++] = seedPoint;
	visited[seedPoint] = 1;

	while (top > 0) {
		int p = stack[--top];
		jint c = pixels[p];
		if ((abs(RED(c) - RED(seed)) > threshold) || (abs(GREEN(c) - GREEN(seed)) > threshold)
				|| (abs(BLUE(c) - BLUE(seed)) > threshold))
			continue;

		pixels[p] = 0;

		int x = p % width;
		int y = p / width;
		int n[4] = { x > 0 ? p - 1 : -1, x < width - 1 ? p + 1 : -1, y > 0 ? p - width : -1,
				y < height - 1 ? p + width : -1 };
		for (int i = 0; i < 4; i++) {
			if ((n[i] >= 0) && !visited[n[i]]) {
				visited[n[i]] = 1;
				stack[top++] = n[i];
			}
		}
	}

	free(stack);
	free(visited);
	(*env)->ReleaseIntArrayElements(env, pixelArray, pixels, 0);
}

/* Number of opaque 4-neighbours of (x, y) inside the image. */
static int opaqueNeighbours(const jint *src, int width, int height, int x, int y)
{
	int n = 0;
	if ((x > 0) && ALPHA(src[y * width + x - 1]))
		n++;
	if ((x < width - 1) && ALPHA(src[y * width + x + 1]))
		n++;
	if ((y > 0) && ALPHA(src[(y - 1) * width + x]))
		n++;
	if ((y < height - 1) && ALPHA(src[(y + 1) * width + x]))
		n++;
	return n;
}

/* Number of 4-neighbours of (x, y) inside the image. */
static int neighbours(int width, int height, int x, int y)
{
	return (x > 0) + (x < width - 1) + (y > 0) + (y < height - 1);
}

/* An opaque pixel with fewer than two opaque 4-neighbours becomes transparent. */
JNIEXPORT void JNICALL Java_com_ixdator_android_eraser_FeatherActivity_nativeRemoveSpike(JNIEnv *env, jobject thiz,
		jintArray srcPixels, jintArray dstPixels, jint width, jint height)
{
	jint *src = (*env)->GetIntArrayElements(env, srcPixels, NULL);
	jint *dst = (*env)->GetIntArrayElements(env, dstPixels, NULL);

	for (int y = 0; y < height; y++) {
		for (int x = 0; x < width; x++) {
			int p = y * width + x;
			dst[p] = (ALPHA(src[p]) && (opaqueNeighbours(src, width, height, x, y) < 2)) ? 0 : src[p];
		}
	}

	(*env)->ReleaseIntArrayElements(env, srcPixels, src, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, dstPixels, dst, 0);
}

/* An opaque pixel with a transparent 4-neighbour becomes transparent. */
JNIEXPORT void JNICALL Java_com_ixdator_android_eraser_FeatherActivity_nativeClip1Px(JNIEnv *env, jobject thiz,
		jintArray srcPixels, jintArray dstPixels, jint width, jint height)
{
	jint *src = (*env)->GetIntArrayElements(env, srcPixels, NULL);
	jint *dst = (*env)->GetIntArrayElements(env, dstPixels, NULL);

	for (int y = 0; y < height; y++) {
		for (int x = 0; x < width; x++) {
			int p = y * width + x;
			int clip = ALPHA(src[p])
					&& (opaqueNeighbours(src, width, height, x, y) < neighbours(width, height, x, y));
			dst[p] = clip ? 0 : src[p];
		}
	}

	(*env)->ReleaseIntArrayElements(env, srcPixels, src, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, dstPixels, dst, 0);
}

/*
 * An edge pixel (an opaque pixel with a transparent pixel among its 8 neighbours) takes the mean
 * alpha of its 3x3 neighbourhood; its colour stays.
 */
JNIEXPORT void JNICALL Java_com_ixdator_android_eraser_FeatherActivity_nativeSmooth(JNIEnv *env, jobject thiz,
		jintArray srcPixels, jintArray dstPixels, jint width, jint height)
{
	jint *src = (*env)->GetIntArrayElements(env, srcPixels, NULL);
	jint *dst = (*env)->GetIntArrayElements(env, dstPixels, NULL);

	for (int y = 0; y < height; y++) {
		for (int x = 0; x < width; x++) {
			int p = y * width + x;
			dst[p] = src[p];
			if (!ALPHA(src[p]))
				continue;

			int sum = 0, cells = 0, edge = 0;
			for (int j = y - 1; j <= y + 1; j++) {
				for (int i = x - 1; i <= x + 1; i++) {
					if ((i < 0) || (j < 0) || (i >= width) || (j >= height))
						continue;
					int a = ALPHA(src[j * width + i]);
					if (a == 0)
						edge = 1;
					sum += a;
					cells++;
				}
			}
			if (edge)
				dst[p] = (jint) (((unsigned int) (sum / cells) << 24) | (src[p] & 0x00FFFFFF));
		}
	}

	(*env)->ReleaseIntArrayElements(env, srcPixels, src, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, dstPixels, dst, 0);
}
