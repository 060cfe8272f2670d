// Stands in for the GL device that libGDX draws with, where none exists (a JVM, Robolectric): a
// permissive GL20 whose calls do nothing but hand out non-zero handles, report shaders compiled and
// programs linked (and 16 texture units), and count draw calls; and a GL10 for the renderer
// callbacks of libGDX's AndroidGraphics. Used by the tests and the start command.
package stubgl;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class GlStandIn {
    private static final AtomicInteger HANDLES = new AtomicInteger();
    private static final AtomicInteger DRAWS = new AtomicInteger();

    private static final InvocationHandler GL = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "GlStandIn";
            }
            if (name.startsWith("glDraw")) {
                DRAWS.incrementAndGet();
            } else if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            } else if (name.equals("glGetIntegerv") && args[1] instanceof IntBuffer) {
                ((IntBuffer) args[1]).put(0, (Integer) args[0] == GL20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 0);
            } else if (name.equals("glCheckFramebufferStatus")) {
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            } else if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                    IntBuffer buffer = (IntBuffer) args[1];
                    for (int i = 0; i < (Integer) args[0]; i++) {
                        buffer.put(buffer.position() + i, HANDLES.incrementAndGet());
                    }
                } else if (method.getReturnType() == int.class) {
                    return HANDLES.incrementAndGet();
                }
            }
            Class<?> type = method.getReturnType();
            if (type == String.class) {
                return "";
            } else if (type == boolean.class) {
                return false;
            } else if (type == int.class) {
                return 0;
            } else if (type == float.class) {
                return 0f;
            } else if (type == long.class) {
                return 0L;
            }
            return null;
        }
    };

    private GlStandIn() {
    }

    public static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, GL);
    }

    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, GL);
    }

    /** The draw calls made so far. */
    public static int draws() {
        return DRAWS.get();
    }
}
