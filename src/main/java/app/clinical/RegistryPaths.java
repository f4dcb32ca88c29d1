/*
 * Collects Windows registry key paths under HKEY_LOCAL_MACHINE for version, environment,
 * processor, BIOS and hardware configuration lookups. The backslashes are doubled because of Java
 * string escaping.
 */
package app.clinical;

/**
 * Paths to commonly used registry entries
 */
public interface RegistryPaths
{
  String windowsVersionKey="HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
  String environmentKey="HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
  String cpuKey="HKEY_LOCAL_MACHINE\\HARDWARE\\DESCRIPTION\\SYSTEM\\CentralProcessor\\0";
  String biosKey="HKEY_LOCAL_MACHINE\\HARDWARE\\DESCRIPTION\\SYSTEM\\BIOS";
  String hardwareConfigKey="HKEY_LOCAL_MACHINE\\SYSTEM\\HardwareConfig";
}
