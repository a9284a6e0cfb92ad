// Stand-in for an outside library's Delegate type, which Holder keeps; nothing of it is called.
package external.library.core;

public interface Delegate {
}
