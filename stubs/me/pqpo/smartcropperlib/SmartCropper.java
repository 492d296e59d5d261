/*
 * Replacement for SmartCropper (JitPack only, native OpenCV code), with the members the app calls, in plain
 * Java over android.graphics: crop(Bitmap, Point[]) is the perspective crop (a homography from the output
 * rectangle onto the four points, bilinear sampling); scan(Bitmap) is a simple corner detector (the region that
 * differs from the border colour, its convex hull, the largest quadrilateral on that hull). Points run
 * left-top, right-top, right-bottom, left-bottom, in bitmap pixels.
 */
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartCropper {

    /** Receives the frames of an animated crop; last is true for the final one. */
    public interface CropCallback {
        void onCropFrame(Bitmap frame, boolean last);
    }

    private static final int SCAN_SIZE = 256;

    /** Warps the quadrilateral given by the four points to an upright bitmap. */
    public static Bitmap crop(Bitmap srcBmp, Point[] cropPoints) {
        if (srcBmp == null || cropPoints == null) {
            throw new IllegalArgumentException("srcBmp and cropPoints cannot be null");
        }
        if (cropPoints.length != 4) {
            throw new IllegalArgumentException("The length of cropPoints must be 4");
        }
        Point lt = cropPoints[0], rt = cropPoints[1], rb = cropPoints[2], lb = cropPoints[3];
        int w = (int) Math.round((dist(lt, rt) + dist(lb, rb)) / 2);
        int h = (int) Math.round((dist(lt, lb) + dist(rt, rb)) / 2);
        w = Math.max(w, 1);
        h = Math.max(h, 1);
        double[] m = homography(new double[]{0, 0, w, 0, w, h, 0, h},
                new double[]{lt.x, lt.y, rt.x, rt.y, rb.x, rb.y, lb.x, lb.y});
        int sw = srcBmp.getWidth(), sh = srcBmp.getHeight();
        int[] src = new int[sw * sh];
        srcBmp.getPixels(src, 0, sw, 0, 0, sw, sh);
        int[] out = new int[w * h];
        for (int j = 0; j < h; j++) {
            double v = j + 0.5;
            for (int i = 0; i < w; i++) {
                double u = i + 0.5;
                double d = m[6] * u + m[7] * v + 1;
                double x = (m[0] * u + m[1] * v + m[2]) / d - 0.5;
                double y = (m[3] * u + m[4] * v + m[5]) / d - 0.5;
                out[j * w + i] = sample(src, sw, sh, x, y);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    /** Finds the corners of a document lying on a plain background; the whole image when none is found. */
    public static Point[] scan(Bitmap srcBmp) {
        // A null bitmap fails here with a NullPointerException, where the library's scan throws
        // IllegalArgumentException first.
        int w = srcBmp.getWidth(), h = srcBmp.getHeight();
        Point[] full = {new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
        double scale = Math.min(1.0, (double) SCAN_SIZE / Math.max(w, h));
        int sw = Math.max(1, (int) Math.round(w * scale)), sh = Math.max(1, (int) Math.round(h * scale));
        Bitmap small = scale < 1 ? Bitmap.createScaledBitmap(srcBmp, sw, sh, true) : srcBmp;
        int n = sw * sh;
        int[] px = new int[n];
        small.getPixels(px, 0, sw, 0, 0, sw, sh);
        if (small != srcBmp) {
            small.recycle();
        }
        // background colour: per-channel median of the border ring
        List<Integer> border = new ArrayList<>();
        for (int x = 0; x < sw; x++) {
            border.add(px[x]);
            border.add(px[(sh - 1) * sw + x]);
        }
        for (int y = 0; y < sh; y++) {
            border.add(px[y * sw]);
            border.add(px[y * sw + sw - 1]);
        }
        int[] bg = new int[3];
        int[] channel = new int[border.size()];
        for (int c = 0; c < 3; c++) {
            for (int i = 0; i < channel.length; i++) {
                channel[i] = (border.get(i) >> (16 - 8 * c)) & 0xff;
            }
            Arrays.sort(channel);
            bg[c] = channel[channel.length / 2];
        }
        int[] diff = new int[n];
        int[] hist = new int[766];
        for (int i = 0; i < n; i++) {
            int p = px[i];
            diff[i] = Math.abs(((p >> 16) & 0xff) - bg[0]) + Math.abs(((p >> 8) & 0xff) - bg[1])
                    + Math.abs((p & 0xff) - bg[2]);
            hist[diff[i]]++;
        }
        int threshold = Math.max(otsu(hist, n), 30);
        // largest 4-connected region that differs from the background
        int[] label = new int[n];
        int[] queue = new int[n];
        int best = 0, bestSize = 0;
        for (int s = 0, next = 1; s < n; s++) {
            if (label[s] != 0 || diff[s] <= threshold) {
                continue;
            }
            int head = 0, tail = 0;
            queue[tail++] = s;
            label[s] = next;
            while (head < tail) {
                int p = queue[head++];
                int x = p % sw, y = p / sw;
                if (x > 0) tail = visit(p - 1, next, diff, threshold, label, queue, tail);
                if (x < sw - 1) tail = visit(p + 1, next, diff, threshold, label, queue, tail);
                if (y > 0) tail = visit(p - sw, next, diff, threshold, label, queue, tail);
                if (y < sh - 1) tail = visit(p + sw, next, diff, threshold, label, queue, tail);
            }
            if (tail > bestSize) {
                bestSize = tail;
                best = next;
            }
            next++;
        }
        if (bestSize < n / 50) {
            return full;
        }
        // outline of the region as pixel-square corners: first and last pixel of every row
        List<long[]> outline = new ArrayList<>();
        for (int y = 0; y < sh; y++) {
            int first = -1, last = -1;
            for (int x = 0; x < sw; x++) {
                if (label[y * sw + x] == best) {
                    if (first < 0) first = x;
                    last = x;
                }
            }
            if (first >= 0) {
                outline.add(new long[]{first, y});
                outline.add(new long[]{first, y + 1});
                outline.add(new long[]{last + 1, y});
                outline.add(new long[]{last + 1, y + 1});
            }
        }
        List<long[]> hull = convexHull(outline);
        if (hull.size() < 4) {
            return full;
        }
        long[][] quad = largestQuad(hull);
        Point[] points = new Point[4];
        for (int i = 0; i < 4; i++) {
            int x = (int) Math.round(quad[i][0] * (double) w / sw);
            int y = (int) Math.round(quad[i][1] * (double) h / sh);
            points[i] = new Point(Math.min(Math.max(x, 0), w), Math.min(Math.max(y, 0), h));
        }
        return order(points);
    }

    private static int visit(int p, int mark, int[] diff, int threshold, int[] label, int[] queue, int tail) {
        if (label[p] == 0 && diff[p] > threshold) {
            label[p] = mark;
            queue[tail++] = p;
        }
        return tail;
    }

    private static int otsu(int[] hist, int total) {
        double sum = 0;
        for (int i = 0; i < hist.length; i++) {
            sum += (double) i * hist[i];
        }
        double sumB = 0, bestVar = -1;
        int wB = 0, best = 0;
        for (int t = 0; t < hist.length; t++) {
            wB += hist[t];
            if (wB == 0) continue;
            int wF = total - wB;
            if (wF == 0) break;
            sumB += (double) t * hist[t];
            double mB = sumB / wB, mF = (sum - sumB) / wF;
            double var = (double) wB * wF * (mB - mF) * (mB - mF);
            if (var > bestVar) {
                bestVar = var;
                best = t;
            }
        }
        return best;
    }

    /** Monotone chain; counter-clockwise in a y-up frame, without collinear points. */
    private static List<long[]> convexHull(List<long[]> pts) {
        pts.sort((p, q) -> p[0] != q[0] ? Long.compare(p[0], q[0]) : Long.compare(p[1], q[1]));
        long[][] hull = new long[pts.size() * 2][];
        int k = 0;
        for (long[] p : pts) {
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], p) <= 0) k--;
            hull[k++] = p;
        }
        for (int i = pts.size() - 2, t = k + 1; i >= 0; i--) {
            long[] p = pts.get(i);
            while (k >= t && cross(hull[k - 2], hull[k - 1], p) <= 0) k--;
            hull[k++] = p;
        }
        return new ArrayList<>(Arrays.asList(hull).subList(0, Math.max(k - 1, 0)));
    }

    private static long cross(long[] o, long[] a, long[] b) {
        return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
    }

    /** The four hull vertices spanning the largest area. */
    private static long[][] largestQuad(List<long[]> hull) {
        int step = (hull.size() + 199) / 200;
        List<long[]> v = new ArrayList<>();
        for (int i = 0; i < hull.size(); i += step) {
            v.add(hull.get(i));
        }
        int m = v.size();
        long bestArea = -1;
        int[] best = {0, 1, 2, 3};
        for (int i = 0; i < m; i++) {
            for (int k = i + 2; k < m; k++) {
                int bj = -1, bl = -1;
                long aj = -1, al = -1;
                for (int j = i + 1; j < k; j++) {
                    long a = Math.abs(cross(v.get(i), v.get(j), v.get(k)));
                    if (a > aj) { aj = a; bj = j; }
                }
                for (int l = k + 1; l < m + i; l++) {
                    long a = Math.abs(cross(v.get(k), v.get(l % m), v.get(i)));
                    if (a > al) { al = a; bl = l % m; }
                }
                if (bj >= 0 && bl >= 0 && aj + al > bestArea) {
                    bestArea = aj + al;
                    best = new int[]{i, bj, k, bl};
                }
            }
        }
        return new long[][]{v.get(best[0]), v.get(best[1]), v.get(best[2]), v.get(best[3])};
    }

    /** Orders four points clockwise on screen, starting at the one nearest the top-left. */
    private static Point[] order(Point[] p) {
        final double cx = (p[0].x + p[1].x + p[2].x + p[3].x) / 4.0;
        final double cy = (p[0].y + p[1].y + p[2].y + p[3].y) / 4.0;
        Point[] sorted = p.clone();
        Arrays.sort(sorted, (a, b) -> Double.compare(Math.atan2(a.y - cy, a.x - cx), Math.atan2(b.y - cy, b.x - cx)));
        int first = 0;
        for (int i = 1; i < 4; i++) {
            if (sorted[i].x + sorted[i].y < sorted[first].x + sorted[first].y) first = i;
        }
        Point[] result = new Point[4];
        for (int i = 0; i < 4; i++) {
            result[i] = sorted[(first + i) % 4];
        }
        return result;
    }

    private static double dist(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** Solves for the 3x3 matrix (h33 = 1) taking each from-point to its to-point. */
    private static double[] homography(double[] from, double[] to) {
        double[][] a = new double[8][9];
        for (int i = 0; i < 4; i++) {
            double u = from[2 * i], v = from[2 * i + 1], x = to[2 * i], y = to[2 * i + 1];
            a[2 * i] = new double[]{u, v, 1, 0, 0, 0, -u * x, -v * x, x};
            a[2 * i + 1] = new double[]{0, 0, 0, u, v, 1, -u * y, -v * y, y};
        }
        for (int c = 0; c < 8; c++) {
            int pivot = c;
            for (int r = c + 1; r < 8; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[pivot][c])) pivot = r;
            }
            double[] tmp = a[c]; a[c] = a[pivot]; a[pivot] = tmp;
            if (Math.abs(a[c][c]) < 1e-12) {
                throw new IllegalArgumentException("degenerate crop points");
            }
            for (int r = 0; r < 8; r++) {
                if (r == c) continue;
                double f = a[r][c] / a[c][c];
                for (int k = c; k < 9; k++) a[r][k] -= f * a[c][k];
            }
        }
        double[] hm = new double[8];
        for (int i = 0; i < 8; i++) hm[i] = a[i][8] / a[i][i];
        return hm;
    }

    private static int sample(int[] src, int w, int h, double x, double y) {
        x = Math.min(Math.max(x, 0), w - 1);
        y = Math.min(Math.max(y, 0), h - 1);
        int x0 = (int) x, y0 = (int) y;
        int x1 = Math.min(x0 + 1, w - 1), y1 = Math.min(y0 + 1, h - 1);
        double fx = x - x0, fy = y - y0;
        int p00 = src[y0 * w + x0], p10 = src[y0 * w + x1], p01 = src[y1 * w + x0], p11 = src[y1 * w + x1];
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            double top = ((p00 >>> shift) & 0xff) * (1 - fx) + ((p10 >>> shift) & 0xff) * fx;
            double bottom = ((p01 >>> shift) & 0xff) * (1 - fx) + ((p11 >>> shift) & 0xff) * fx;
            result |= ((int) Math.round(top * (1 - fy) + bottom * fy) & 0xff) << shift;
        }
        return result;
    }
}
