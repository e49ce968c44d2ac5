// Stand-in for the renderer (jPCT): finds a shader's source by name.
package com.threed.jpct;

public abstract class ShaderLocator {
	public abstract String getShaderCode(String name);
}
