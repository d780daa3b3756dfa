/*
 * Declares three plain constants with no fields or behaviour.
 */
package isy.hina.kland.mld;

public enum ENUMTEMPLATE {
	ONE,TWO,THREE;
}
