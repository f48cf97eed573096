/*
 * Resolves a device identifier once per process and caches it in a volatile static. It asks each
 * SourceProvider in order and keeps the first non-null result.
 */
package com.pribetra.plugin.identity;

import android.content.Context;

import com.pribetra.plugin.exception.ResolveException;

public class IdentifierResolver {
	public static String getIdentifier(Context context,
			boolean flag) throws ResolveException {
		// Fast path: reads the cache without locking once a value is set.
		String identifier = cachedIdentifier;
		if (identifier == null)
			synchronized (IdentifierResolver.class) {
				// Re-read under the class lock so only one thread queries the sources.
				String cached = cachedIdentifier;
				identifier = cached;
				if (cached == null) {
					SourceProvider[] sources = SourceProvider
							.getSources();
					int count = sources.length;
					// Try each source in turn until one yields an identifier
					for (int j = 0;; j++) {
						if (j >= count)
							break;
						SourceProvider source = sources[j];
						// A source that throws, or that returns null, is skipped and the next one
						// is tried.
						try {
							String resolved = source
									.getIdentifier(context);
							cachedIdentifier = resolved;
							identifier = resolved;
							if (identifier == null)
								continue;
							identifier = cachedIdentifier;
							return identifier;
						} catch (ResolveException e) {
						}
					}
					// Reached when every source failed or the source array is empty.
					throw new ResolveException();
				}
			}
		return identifier;
	}

	static void enforcePermission(Context context, String permission) {
		// Any result other than PERMISSION_GRANTED (0) throws a SecurityException.
		if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != 0) {
			throw new SecurityException("Permission " + permission + " is required");
		}
	}

	private static volatile String cachedIdentifier;
}
