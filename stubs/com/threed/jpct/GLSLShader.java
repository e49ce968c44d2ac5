// Stand-in for the renderer (jPCT): keeps the shader locator. Nothing is rendered, so no shader is compiled.
package com.threed.jpct;

public class GLSLShader {
	private static ShaderLocator mLocator;

	public static void setShaderLocator(ShaderLocator locator) {
		mLocator = locator;
	}
}
