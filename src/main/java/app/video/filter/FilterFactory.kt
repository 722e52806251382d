package app.video.filter

import android.content.Context
import gles.pipeline.core.filter.CameraFilter

/**
 * Creates the app's face effects. Each call returns new filters; their GL programs are built on
 * their first draw.
 */
object FilterFactory {

    fun createFilters(context: Context): List<CameraFilter> = getCameraFxFilters(context)

    /**
     * The list order is the effect order; "Normal" with the passthrough shader comes first.
     */
    fun getCameraFxFilters(context: Context): List<CameraFilter> = listOf(
        FaceEffect("Normal", CameraFilter.PASSTHROUGH),
        FaceEffect("Big Eyes", BIG_EYES),
        FaceEffect("Bulge", BULGE),
        FaceEffect("Pinch", PINCH),
        FaceEffect("Swirl", SWIRL),
        FaceEffect("Mirror", MIRROR),
        FaceEffect("Grayscale", GRAYSCALE)
    )

    /**
     * Each effect is a ShaderFilter built from its fragment source; FACE_SPACE is prepended where
     * face offsets are used.
     */
    private class FaceEffect(private val label: String, fragmentShader: String) : ShaderFilter(fragmentShader), NamedFilter {
        override fun name(): String = label
    }

    // Offset from the face centre in face sizes; far away when no face is known (size 0)
    private const val FACE_SPACE = """
vec2 faceOffset(vec2 uv, vec2 center) {
    return (uv - center) / max(uFaceSize, vec2(0.0001));
}
"""

    // Magnifies a circle around each eye; eyes are guessed from the face box
    private const val BIG_EYES = FACE_SPACE + """
vec2 enlarge(vec2 uv, vec2 eye) {
    vec2 d = faceOffset(uv, eye);
    float r = length(d) / 0.2;
    if (r >= 1.0) return uv;
    return eye + (uv - eye) * (0.6 + 0.4 * r * r);
}
void main() {
    vec2 uv = vUv;
    uv = enlarge(uv, uFaceCenter + vec2(-0.2, -0.12) * uFaceSize);
    uv = enlarge(uv, uFaceCenter + vec2(0.2, -0.12) * uFaceSize);
    gl_FragColor = camera(uv);
}
"""

    /**
     * Within one face size, the sample point is pulled toward the face centre. The scale runs from
     * 0.5 at the middle to 1.0 at the edge, so the face is enlarged.
     */
    private const val BULGE = FACE_SPACE + """
void main() {
    float r = length(faceOffset(vUv, uFaceCenter));
    vec2 uv = vUv;
    if (r < 1.0) uv = uFaceCenter + (vUv - uFaceCenter) * (0.5 + 0.5 * r * r);
    gl_FragColor = camera(uv);
}
"""

    /**
     * Within one face size, samples are pushed outward by a factor from 1.6 at the centre to 1.0
     * at the edge, so the face shrinks.
     */
    private const val PINCH = FACE_SPACE + """
void main() {
    float r = length(faceOffset(vUv, uFaceCenter));
    vec2 uv = vUv;
    if (r < 1.0) uv = uFaceCenter + (vUv - uFaceCenter) * (1.0 + 0.6 * (1.0 - r));
    gl_FragColor = camera(uv);
}
"""

    // Twists the face, the strength swaying with the frame count
    private const val SWIRL = FACE_SPACE + """
void main() {
    vec2 d = faceOffset(vUv, uFaceCenter);
    float r = length(d);
    vec2 uv = vUv;
    if (r < 1.0) {
        float a = (1.0 - r) * (1.0 - r) * (2.5 + 0.8 * sin(uFrame * 0.1));
        float s = sin(a);
        float c = cos(a);
        uv = uFaceCenter + vec2(c * d.x - s * d.y, s * d.x + c * d.y) * uFaceSize;
    }
    gl_FragColor = camera(uv);
}
"""

    // The left half of the picture, split at the face centre, mirrored onto the right
    private const val MIRROR = """
void main() {
    vec2 uv = vUv;
    if (uv.x > uFaceCenter.x) uv.x = 2.0 * uFaceCenter.x - uv.x;
    gl_FragColor = camera(uv);
}
"""

    /**
     * The luma weights 0.299, 0.587 and 0.114 sum to 1, so white stays white; alpha is passed
     * through unchanged.
     */
    private const val GRAYSCALE = """
void main() {
    vec4 color = camera(vUv);
    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(vec3(gray), color.a);
}
"""
}
