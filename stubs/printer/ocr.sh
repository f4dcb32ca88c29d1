#!/usr/bin/env bash
# Part of the stand-in printer (start.sh): cups-pdf runs it on each PDF it writes. It puts the
# page text back into the PDF with tesseract: the pages become 300 dpi images with their text.
set -eu
pdf=$1 work=$(mktemp -d)
/usr/bin/pdftoppm -r 300 -png "$pdf" "$work/page"
for png in "$work"/page*.png; do /usr/bin/convert "$png" -colorspace gray -threshold 85% "$png"; done
ls "$work"/page*.png > "$work/list.txt"
/usr/bin/tesseract "$work/list.txt" "$work/out" pdf >/dev/null 2>&1 && cat "$work/out.pdf" > "$pdf"
rm -rf "$work"
