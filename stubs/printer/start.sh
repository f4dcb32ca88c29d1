#!/usr/bin/env bash
# Stand-in for a real printer, not part of the product: Debian's CUPS with its PDF printer
# (packages cups, cups-bsd, printer-driver-cups-pdf; poppler-utils, imagemagick, tesseract-ocr).
# Starts cupsd unless it runs, and adds the queue PDF; each job printed lands as a PDF in ~/PDF.
# The JDK draws the client's font as outlines, so ocr.sh gives each page its text back (pdftotext).
# Run it as root, in the client's network namespace if it has one (Java finds CUPS on localhost:631).
set -euo pipefail
here=$(realpath "$(dirname "$0")")
lpstat -r | grep -q 'is running' || cupsd
until lpstat -r | grep -q 'is running'; do sleep 0.2; done
printf 'Out ${HOME}/PDF\nPostProcessing %s/ocr.sh\n' "$here" > /etc/cups/cups-pdf-standin.conf
lpadmin -p PDF -v cups-pdf:/standin -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd -E 2>&1 | grep -v deprecated || true
lpstat -v PDF
