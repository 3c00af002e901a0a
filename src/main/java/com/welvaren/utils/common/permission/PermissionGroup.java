package com.welvaren.utils.common.permission;

/**
 * Permissions asked for together. IMAGE is the storage read/write pair that picking an image needs.
 */
public enum PermissionGroup {
    IMAGE
}
