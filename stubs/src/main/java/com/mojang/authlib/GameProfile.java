// Stand-in for authlib's game profile: a tab-list entry's id and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
