/*
 * Stand-in mechanism for the native engines, which can't be had here (not part of the library).
 * A Java agent: as a class that declares native methods loads, and a class of the same name with
 * the suffix "Stub" stands beside it (belvira.ltkrn_2 -> belvira.ltkrn_2Stub), each native method
 * becomes a call into the public static method of that stand-in with the same name and
 * parameters (an instance method passes its receiver first). A native that the stand-in doesn't
 * implement throws UnsatisfiedLinkError naming it, as a missing native would.
 */
package stubagent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class NativeStubAgent implements ClassFileTransformer {

	public static void premain(String args, Instrumentation instrumentation) {
		instrumentation.addTransformer(new NativeStubAgent());
	}

	@Override
	public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		if (loader == null || className == null || className.endsWith("Stub"))
			return null;
		Set<String> stubMethods = readStubMethods(loader, className + "Stub");
		if (stubMethods == null)
			return null;
		ClassReader reader = new ClassReader(bytes);
		ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
		reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
			@Override
			public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
				if ((access & Opcodes.ACC_NATIVE) == 0)
					return super.visitMethod(access, name, desc, signature, exceptions);
				MethodVisitor mv = super.visitMethod(access & ~Opcodes.ACC_NATIVE, name, desc, signature, exceptions);
				boolean isStatic = (access & Opcodes.ACC_STATIC) != 0;
				String stubDesc = isStatic ? desc : "(L" + className + ";" + desc.substring(1);
				mv.visitCode();
				if (stubMethods.contains(name + stubDesc)) {
					int slot = 0;
					if (!isStatic)
						mv.visitVarInsn(Opcodes.ALOAD, slot++);
					for (Type arg : Type.getArgumentTypes(desc)) {
						mv.visitVarInsn(arg.getOpcode(Opcodes.ILOAD), slot);
						slot += arg.getSize();
					}
					mv.visitMethodInsn(Opcodes.INVOKESTATIC, className + "Stub", name, stubDesc, false);
					mv.visitInsn(Type.getReturnType(desc).getOpcode(Opcodes.IRETURN));
				} else {
					mv.visitTypeInsn(Opcodes.NEW, "java/lang/UnsatisfiedLinkError");
					mv.visitInsn(Opcodes.DUP);
					mv.visitLdcInsn(className.replace('/', '.') + "." + name + desc);
					mv.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/UnsatisfiedLinkError", "<init>", "(Ljava/lang/String;)V", false);
					mv.visitInsn(Opcodes.ATHROW);
				}
				mv.visitMaxs(0, 0);
				mv.visitEnd();
				return null;
			}
		}, 0);
		return writer.toByteArray();
	}

	/** The public static methods (name + descriptor) of the stand-in class, or null if there is none. */
	private static Set<String> readStubMethods(ClassLoader loader, String stubName) {
		try (InputStream in = loader.getResourceAsStream(stubName + ".class")) {
			if (in == null)
				return null;
			Set<String> methods = new HashSet<>();
			new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
				@Override
				public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
					if ((access & Opcodes.ACC_STATIC) != 0 && (access & Opcodes.ACC_PUBLIC) != 0)
						methods.add(name + desc);
					return null;
				}
			}, ClassReader.SKIP_CODE);
			return methods;
		} catch (IOException e) {
			return null;
		}
	}
}
